// Stand-in for the Actions watch-face resource builder (com.actions.actres), written from the app's call sites only.
package com.actions.actres;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Builds a face in the plainest format: the style file is copied as it is, and the new resource file
 * is the original resource bytes followed by the picture's bytes.
 */
public class ResBuilder {

    /**
     * @return 1 when both output files were written; 0 when the style, resource or picture file is
     * missing, or the picture is empty
     */
    public int replacePicture(String styPath, String resPath, String sceneName, String picName,
                              String newPicPath, String resSavePath, String stySavePath) throws IOException {
        File sty = new File(styPath);
        File res = new File(resPath);
        File pic = new File(newPicPath);
        if (!sty.isFile() || !res.isFile() || !pic.isFile() || pic.length() == 0) {
            return 0;
        }
        Files.write(new File(stySavePath).toPath(), Files.readAllBytes(sty.toPath()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Files.readAllBytes(res.toPath()));
        out.write(Files.readAllBytes(pic.toPath()));
        Files.write(new File(resSavePath).toPath(), out.toByteArray());
        return 1;
    }
}
