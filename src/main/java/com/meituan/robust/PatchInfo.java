/*
 * Holds what is known about one patch: its name, local file path, version, whether it applied, and
 * a fully qualified class name string that the constructor presets to a fixed default. Instances
 * are plain mutable holders changed through setters. clone gives a field-by-field copy, and delete
 * removes the file at whatever path is passed, independent of the instance's own localPath.
 */
package com.meituan.robust;

import java.io.File;

public class PatchInfo implements Cloneable{
    /**
     * patch name
     */
    private String name;

    /**
     * patch local path
     */
    private String localPath;

    /**
     * patch version
     */
    private String version;


    /**
     * Stays false until setAppliedSuccess is called.
     */
    private boolean isAppliedSuccess;

    public String getPatchesInfoImplClassFullName() {
        return patchesInfoImplClassFullName;
    }

    public void setPatchesInfoImplClassFullName(String patchesInfoImplClassFullName) {
        this.patchesInfoImplClassFullName = patchesInfoImplClassFullName;
    }

    private String patchesInfoImplClassFullName;

    public PatchInfo(String name, String localPath) {
        this.name = name;
        this.localPath = localPath;
        // Preset so callers that never call the setter still get a class name; version stays null
        // until setVersion is called.
        this.patchesInfoImplClassFullName = "com.meituan.robust.patch.PatchesInfoImpl";

    }

    public void delete(String path){
        final File file = new File(path);
        // The boolean result of File.delete is not returned, so the caller is not told whether a
        // file existed or was removed.
        file.delete();
    }

    @Override
    public PatchInfo clone() {
        PatchInfo o = null;
        try {
            // Object.clone copies each field, so the copy refers to the same String objects as the
            // original.
            o = (PatchInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Null is returned only if super.clone throws; because the class implements Cloneable,
        // Object.clone does not throw for it.
        return o;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;

    }

    public boolean isAppliedSuccess() {
        return isAppliedSuccess;
    }

    public void setAppliedSuccess(boolean appliedSuccess) {
        isAppliedSuccess = appliedSuccess;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
