package net.minecraft;

/**
 * Stand-in for Minecraft 1.21.1 (stubs/, not packaged): Identifier.
 */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path) */
    public static class_2960 method_60655(String namespace, String path) {
        // Empty parts fail here, though the game allows an empty path and reads a leading colon as
        // the minecraft namespace.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** tryParse: null when invalid; no namespace means minecraft */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? method_60655("minecraft", id) : method_60655(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
