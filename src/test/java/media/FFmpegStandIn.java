package media;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for FFmpeg's native library (libffmpeg-cmd, not in the tree) behind FFmpegNative: a run
 * writes the command's input (-i) to its output (last argument) and reports the exit code through
 * FFmpegNative.onExecResult, as the library calls back when a command ends.
 */
@Implements(className = "com.dalveren.sc.media.ffmpeg.FFmpegNative", isInAndroidSdk = false)
public class FFmpegStandIn {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int exec(int cmdCount, String[] cmdArray) throws Exception {
        List<String> cmd = Arrays.asList(cmdArray).subList(0, cmdCount);
        int result = 0;
        try {
            Files.copy(Paths.get(cmd.get(cmd.indexOf("-i") + 1)), Paths.get(cmd.get(cmd.size() - 1)),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            result = 1;
        }
        Method onExecResult = Class.forName("com.dalveren.sc.media.ffmpeg.FFmpegNative")
                .getDeclaredMethod("onExecResult", int.class);
        onExecResult.setAccessible(true);
        onExecResult.invoke(null, result);
        return result;
    }
}
