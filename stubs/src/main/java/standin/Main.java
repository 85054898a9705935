// Stand-in server start: java -jar stubs.jar PLUGIN.jar [--vault] [--factions]; reads console lines until stop or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

public class Main {
    public static void main(String[] args) throws Exception {
        Console console = new Console(new File(args[0]), System.out, Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            continue;
        }
        console.stop();
    }
}
