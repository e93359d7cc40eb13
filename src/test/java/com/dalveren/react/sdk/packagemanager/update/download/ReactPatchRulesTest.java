/*
 * Checks PatchHelper.patchSafely on a bundle folder. setUp writes an old folder holding a JS file
 * and a manifest, plus a new folder holding a jbsdiff patch that turns oldJs into newJs. Each test
 * writes a config.json with one modify_file operation before patching. Success leaves the rebuilt
 * file and the copied manifest in the new folder. A wrong MD5, a corrupt patch or a target outside
 * the folder makes it return false.
 */
package com.dalveren.react.sdk.packagemanager.update.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalveren.react.sdk.ReactJobsTest;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;
import com.dalveren.react.sdk.util.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Diff;

/**
 * Diff update of a bundle folder: config.json operations, a bsdiff patch per changed file, and the
 * MD5 check of every written file (the host asks for CHECK_ALL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReactPatchRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File oldDir;
    private File newDir;
    private final byte[] oldJs = "var a = 1;\nfunction f() { return a; }\n".getBytes(StandardCharsets.UTF_8);
    private final byte[] newJs = "var a = 2;\nfunction f() { return a + 1; }\n".getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() throws Exception {
        ReactJobsTest.startSdk();
        oldDir = tmp.newFolder("old");
        newDir = tmp.newFolder("new");
        write(new File(oldDir, "app.android.js"), oldJs);
        write(new File(oldDir, "manifest.json"), "{\"pages\":[]}".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(oldJs, newJs, patch);
        // The patch sits at patches/ plus the target name plus .patch, matching the target later
        // named in config.json.
        write(new File(newDir, "patches/app.android.js.patch"), patch.toByteArray());
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // Creates parent folders such as patches/ first, since Files.write does not create them.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /**
     * Each call overwrites config.json, so one test can try several configurations in turn.
     */
    private void config(String md5, String target) throws Exception {
        write(new File(newDir, "config.json"), ("{\"name\":\"FolderBsdp\",\"version\":1,\"operations\":["
                + "{\"action\":\"modify_file\",\"target\":\"" + target + "\",\"newMd5\":\"" + md5 + "\"}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private boolean patch() {
        // The new folder is both the patch source and the output; the business entry asks for a
        // diff update to version 2.
        return PatchHelper.patchSafely(newDir.getPath(), oldDir.getPath(), newDir.getPath(),
                UpdateAppData.Business.build().setName("app").setVersion(2).setDiff(true));
    }

    private String md5Of(byte[] bytes) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), bytes);
        // Hex MD5 of the bytes, computed by writing them to a fresh temporary file.
        return FileUtils.getFileMD5ToString(f.getPath());
    }

    @Test
    public void diffPatchRebuildsTheChangedFileAndCopiesTheRest() throws Exception {
        // The hash is uppercased and still accepted, so the comparison ignores case.
        config(md5Of(newJs).toUpperCase(), "app.android.js");
        assertTrue(patch());
        assertArrayEquals(newJs, Files.readAllBytes(new File(newDir, "app.android.js").toPath()));
        assertTrue(new File(newDir, "manifest.json").isFile());
    }

    @Test
    public void wrongMd5CorruptPatchOrTargetOutsideTheFolderFails() throws Exception {
        // Hash of the old content, which the rebuilt file cannot match.
        config(md5Of(oldJs), "app.android.js");
        assertFalse(patch());

        config(md5Of(newJs), "app.android.js");
        // The hash is right, but the patch bytes are not a readable jbsdiff patch.
        write(new File(newDir, "patches/app.android.js.patch"), "not a patch".getBytes(StandardCharsets.UTF_8));
        assertFalse(patch());

        // The target climbs out of newDir into the old bundle and is refused.
        config(md5Of(newJs), "../old/app.android.js");
        assertFalse(patch());
    }
}
