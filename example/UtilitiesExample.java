/*
 * Example caller of the library: copies a folder, writes an MD5 sidecar for a file in the copy,
 * zips the copy and unzips it again, then prints the system information.
 *
 * Run from the project's root (see README.md):
 *   mvn -B -q compile dependency:copy-dependencies -DincludeScope=runtime && java -cp "target/classes:target/dependency/*" example/UtilitiesExample.java <folder>
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import org.dorvavik.utilities.MD5Calculator;
import org.dorvavik.utilities.copy.CopyUtils;
import org.dorvavik.utilities.io.IOUtils;
import org.dorvavik.utilities.system.SystemUtils;

public class UtilitiesExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 1 || !new File(args[0]).isDirectory()) {
            System.err.println("Usage: UtilitiesExample <folder>");
            System.exit(2);
        }
        File source = new File(args[0]).getAbsoluteFile();
        File workFolder = Files.createTempDirectory("utilities-example").toFile();
        File copy = new File(workFolder, source.getName());

        int count = CopyUtils.copyDirectoryWithCount(source.getPath(), copy.getPath(), null, 0, false, true);
        System.out.println("Copied " + count + " files to " + copy);

        try (Stream<Path> paths = Files.walk(copy.toPath())) {
            Optional<File> firstFile = paths.map(Path::toFile).filter(File::isFile).findFirst();
            if (firstFile.isPresent() && MD5Calculator.createMD5File(firstFile.get())) {
                File md5File = new File(firstFile.get().getPath() + ".md5");
                System.out.println("MD5 file " + md5File + ": " + Files.readString(md5File.toPath()));
            }
        }

        boolean zipped = IOUtils.zipDirectory(copy.getPath());
        File zipFile = new File(copy.getPath() + ".zip");
        System.out.println("Zipped: " + zipped + " -> " + zipFile + " (" + zipFile.length() + " bytes)");

        File unzipFolder = new File(workFolder, "unzipped");
        unzipFolder.mkdirs();
        boolean unzipped = IOUtils.unzipFile(zipFile.getPath(), unzipFolder.getPath());
        System.out.println("Unzipped: " + unzipped + " -> " + new File(unzipFolder, zipFile.getName()));

        System.out.println(SystemUtils.getSystemInfo());
    }
}
