// Stand-in for DataFixerUpper: decodes a value from any data format.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
