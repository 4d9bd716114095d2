// Stand-in for DataFixerUpper: a codec over the fields of one map.
package com.mojang.serialization;

public interface MapCodec<A> {
    Codec<A> codec();
}
