package com.mojang.serialization;

/** Stand-in for the format of plain Java values: strings, numbers, booleans and lists. */
public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {
    }
}
