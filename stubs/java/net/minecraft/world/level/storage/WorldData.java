// Stand-in for Minecraft: the world's saved settings, as far as its data pack configuration goes.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.List;

public class WorldData {
    private final DataConfiguration dataConfiguration = new DataConfiguration(new DataPackConfig());

    public DataConfiguration getDataConfiguration() {
        return dataConfiguration;
    }

    public record DataConfiguration(DataPackConfig dataPacks) {
    }

    public static final class DataPackConfig {
        private final List<String> disabled = new ArrayList<>();

        /** The ids of the packs this world keeps off. */
        public List<String> getDisabled() {
            return disabled;
        }
    }
}
