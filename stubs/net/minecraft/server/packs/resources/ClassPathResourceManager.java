// Stand-in for Minecraft 26.3 (not the real code): a ResourceManager over one tree ("data" or "assets") of the class path.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClassPathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public ClassPathResourceManager(String root) {
        this.root = root;
        this.loader = ClassPathResourceManager.class.getClassLoader();
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        URL url = loader.getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    @Override
    public Map<Identifier, Resource> listResources(String directory, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) listDirectory(Paths.get(url.toURI()), directory, filter, out);
                else if (url.getProtocol().equals("jar")) listJar(url, directory, filter, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private void listDirectory(Path rootDir, String directory, Predicate<Identifier> filter, Map<Identifier, Resource> out) throws IOException {
        try (Stream<Path> namespaces = Files.list(rootDir)) {
            for (Path nsDir : namespaces.filter(Files::isDirectory).toList()) {
                String ns = nsDir.getFileName().toString();
                Path start = nsDir.resolve(directory);
                if (!Files.isDirectory(start)) continue;
                try (Stream<Path> files = Files.walk(start)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        String path = nsDir.relativize(file).toString().replace('\\', '/');
                        Identifier id = Identifier.tryParse(ns + ":" + path);
                        if (id != null && filter.test(id)) out.putIfAbsent(id, new Resource(file.toUri().toURL()));
                    }
                }
            }
        }
    }

    private void listJar(URL url, String directory, Predicate<Identifier> filter, Map<Identifier, Resource> out) throws IOException {
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            String prefix = root + "/";
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                String name = e.getName();
                if (e.isDirectory() || !name.startsWith(prefix)) continue;
                String rest = name.substring(prefix.length());
                int slash = rest.indexOf('/');
                if (slash < 0) continue;
                String ns = rest.substring(0, slash);
                String path = rest.substring(slash + 1);
                if (!path.startsWith(directory + "/")) continue;
                Identifier id = Identifier.tryParse(ns + ":" + path);
                if (id != null && filter.test(id)) {
                    URL entryUrl = loader.getResource(name);
                    if (entryUrl != null) out.putIfAbsent(id, new Resource(entryUrl));
                }
            }
        }
    }
}
