/*
 * Stand-in for com.mdli.chime.ChimePro, the commercial Chime encoder that SDEncoder loads by
 * reflection and that no registry serves. It is not the real Chime format: the molfile text is
 * deflated and Base64 encoded through java.util, so setChimeString undoes getChimeString.
 */
package com.mdli.chime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public class ChimePro {

    private String molfile = "";

    public void setMolfileData(String molfile) {
        this.molfile = molfile;
    }

    public String getMolfileData() {
        return molfile;
    }

    public String getChimeString() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream out = new DeflaterOutputStream(bytes);
        out.write(molfile.getBytes(StandardCharsets.UTF_8));
        out.close();
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public void setChimeString(String chime) throws IOException {
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(chime)));
        molfile = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
    }
}
