package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for DataFixerUpper's codec: writes a value to plain data and reads it back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A list of this codec's values; an element that fails to read is left out, and the error names it. */
    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                // The list is built as a Java List whatever the ops, which fits JavaOps alone; the
                // library builds and reads lists through the ops.
                List<T> out = new ArrayList<>();
                for (A value : input) {
                    DataResult<T> encoded = element.encodeStart(ops, value);
                    if (encoded.result().isEmpty()) {
                        return DataResult.error(() -> encoded.error().orElse("?"));
                    }
                    out.add(encoded.result().get());
                }
                return DataResult.success((T) out);
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                if (!(input instanceof List<?> list)) {
                    return DataResult.error(() -> "Not a list: " + input);
                }
                List<A> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (Object item : list) {
                    @SuppressWarnings("unchecked")
                    DataResult<A> parsed = element.parse(ops, (T) item);
                    parsed.result().ifPresentOrElse(values::add, () -> errors.add(parsed.error().orElse("?")));
                }
                return errors.isEmpty() ? DataResult.success(values)
                        : DataResult.error(() -> String.join("; ", errors), values);
            }
        };
    }
}
