package com.prisario.feedback;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for feedback delivery: the feedback service cannot be had here. Instead of sending, it keeps each
 * message as a text file in the app's private "feedback" folder and reports whether that worked.
 */
public final class FeedbackDelivery {
    private FeedbackDelivery() {
    }

    /** The folder where the stand-in keeps delivered feedback. */
    public static File getFolder(Context context) {
        return new File(context.getFilesDir(), "feedback");
    }

    /** "Delivers" one message with the sender's optional contact; true when it was kept. */
    public static boolean send(Context context, String content, String contact) {
        File folder = getFolder(context);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, "feedback-" + System.currentTimeMillis() + ".txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write("contact: " + contact + "\n\n" + content + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
