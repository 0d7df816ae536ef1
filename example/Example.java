import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import ru.dorranor.ref.qurantajik.free.StringDecoder;

public class Example {

	// Run after a build: java -cp target/classes example/Example.java FILE
	public static void main(String[] args) throws Exception {
		byte[] bytes = Files.readAllBytes(Path.of(args[0]));
		// Writes UTF-8 bytes directly, so the output ignores the platform default charset.
		System.out.write(new StringDecoder().decode(bytes).getBytes(StandardCharsets.UTF_8));
		System.out.flush();
	}
}
