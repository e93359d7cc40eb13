package com.dalveren.bsdiff;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * Applies a bsdiff patch (BSDIFF40 format) to a file.
 */
public final class BSDiff {
    private BSDiff() {
    }

    /**
     * Writes newFile from oldFile and patchFile. Returns 0 on success; -1 when a file is missing,
     * the patch is not valid or writing fails (a partly written newFile is removed).
     */
    public static int applyPatch(String oldFile, String patchFile, String newFile) {
        File target = new File(newFile);
        try {
            byte[] oldBytes = Files.readAllBytes(new File(oldFile).toPath());
            byte[] patchBytes = Files.readAllBytes(new File(patchFile).toPath());
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                Patch.patch(oldBytes, patchBytes, out);
            }
            return 0;
        } catch (Exception e) {
            target.delete();
            return -1;
        }
    }
}
