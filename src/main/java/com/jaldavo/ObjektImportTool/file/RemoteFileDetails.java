/*
 * Describes a remote file by object ident, name, url and a last-changed time, built through the
 * Lombok builder.
 */
package com.jaldavo.ObjektImportTool.file;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
public class RemoteFileDetails {
    private String objectIdent;
    private String name;
    private String url;
    private long lastChanged;

    /**
     * Sets only ident, name and url, so lastChanged stays 0.
     */
    public static RemoteFileDetails FROM_DATA(String objectIdent, String name, String url) {
        return RemoteFileDetails.builder().objectIdent(objectIdent).name(name).url(url).build();
    }
}
