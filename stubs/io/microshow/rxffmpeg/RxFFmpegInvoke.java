// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegInvoke), whose ffmpeg native code is not
// served here. It runs the one command the app builds, "ffmpeg -i <local playlist> ... <output>":
// the playlist's segment files (one per non-# line, absolute or relative to the playlist) are
// joined in order into the output file, with a progress item after each segment.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * Reads the -i playlist, then copies its segments in order into the output through an 8 KB buffer,
 * checking for cancellation between segments, and emits percent done with elapsed milliseconds
 * after each segment; e.g. 4 segments give 25, 50, 75, 100.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command on the subscribing thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create(new FlowableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(FlowableEmitter<RxFFmpegProgress> emitter) throws Exception {
                String input = null;
                // This stub reads only the -i value and the last argument, unlike RxFFmpeg, which
                // hands every option to ffmpeg.
                for (int i = 0; i < command.length - 1; i++) {
                    if ("-i".equals(command[i])) {
                        input = command[i + 1];
                    }
                }
                if (input == null || command.length < 3) {
                    throw new IOException("no input in command");
                }
                File playlist = new File(input);
                File output = new File(command[command.length - 1]);
                List<File> segments = new ArrayList<>();
                BufferedReader reader = new BufferedReader(new FileReader(playlist));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) {
                            continue;
                        }
                        File segment = new File(line);
                        segments.add(segment.isAbsolute() ? segment : new File(playlist.getParentFile(), line));
                    }
                } finally {
                    reader.close();
                }
                if (output.getParentFile() != null) {
                    output.getParentFile().mkdirs();
                }
                long start = System.currentTimeMillis();
                OutputStream out = new FileOutputStream(output);
                try {
                    byte[] buffer = new byte[8192];
                    for (int i = 0; i < segments.size() && !emitter.isCancelled(); i++) {
                        InputStream in = new FileInputStream(segments.get(i));
                        try {
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        emitter.onNext(new RxFFmpegProgress((i + 1) * 100 / segments.size(),
                                System.currentTimeMillis() - start));
                    }
                } finally {
                    out.close();
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
