/*
 * Builds the per-version subdirectory suffix: a separator followed by the new version, e.g.
 * "/2.3.0" where the separator is a slash.
 */
package update.sdk.util;

import com.dalveren.update.bean.UpdateBean;

import java.io.File;

/**
 * 更新文件路径
 */

public class UpdateFilePath {

    public static String getVersionDirSuffix(UpdateBean updateData) {
        return File.separator + updateData.getNewVersion();
    }

}
