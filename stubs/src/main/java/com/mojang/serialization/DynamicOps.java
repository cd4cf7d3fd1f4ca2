package com.mojang.serialization;

/** Stand-in for DataFixerUpper's data format; the stand-in knows one, plain Java objects (JavaOps). */
public interface DynamicOps<T> {
}
