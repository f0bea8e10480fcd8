/*
 * Body of the login call; the import test expects exactly these two JSON fields.
 */
package com.jaldavo.ObjektImportTool.http.requests;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class LoginRequest {

    private String username;
    private String password;

}
