// Stand-in for DataFixerUpper: how a codec reads one data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    DataResult<Map<String, T>> getMap(T input);

    DataResult<Number> getNumberValue(T input);
}
