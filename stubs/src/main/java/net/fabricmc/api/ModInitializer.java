package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader (stubs/, not packaged): the main entrypoint.
 */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
