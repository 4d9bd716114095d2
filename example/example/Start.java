package example;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.sytalio.SytaLio;
import com.sytalio.client.EccClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Does the host's part, no more: a server on a world folder, the mod loaded into it with the integrated
 * client, and one op player whose commands are read from standard input. A line ending in a tab prints
 * the completions of that line instead of running it.
 */
public final class Start {
    public final MinecraftServer server;
    public final ServerPlayer player;

    private Start(MinecraftServer server) {
        this.server = server;
        this.player = new ServerPlayer(server, 4);
    }

    /** Loads the mod, and any other mod given its own mod bus, on a server for this world folder. */
    @SafeVarargs
    public static Start start(Path world, Consumer<IEventBus>... otherMods) {
        MinecraftServer server = new MinecraftServer(world);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new SytaLio(context);
        // Forge registers a client-side event-bus subscriber on its mod's bus.
        context.getModEventBus().register(EccClient.class);
        List<IEventBus> modBuses = new ArrayList<>(List.of(context.getModEventBus()));
        for (Consumer<IEventBus> mod : otherMods) {
            IEventBus bus = new FMLJavaModLoadingContext().getModEventBus();
            mod.accept(bus);
            modBuses.add(bus);
        }
        for (Event event : List.of(new RegisterEvent(), new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
            modBuses.forEach(bus -> bus.post(event));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), new CommandBuildContext()));
        return new Start(server);
    }

    /** Runs one command line as the player and returns the messages it received, colour codes removed. */
    public List<String> run(String command) {
        List<Component> chat = player.getChatLog();
        int seen = chat.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return chat.subList(seen, chat.size()).stream().map(c -> c.getString().replaceAll("§.", "")).toList();
    }

    /** The completions the player is offered for this partly typed line. */
    public List<String> complete(String partial) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.createCommandSourceStack()))
                .join().getList().stream().map(Suggestion::getText).toList();
    }

    public static void main(String[] args) throws IOException {
        Start game = start(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.endsWith("\t")) {
                game.complete(line.substring(0, line.length() - 1)).forEach(System.out::println);
            } else if (!line.isBlank()) {
                game.run(line).forEach(System.out::println);
            }
        }
    }
}
