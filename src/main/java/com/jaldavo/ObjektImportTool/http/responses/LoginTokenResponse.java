/*
 * Login reply; its token is later sent as "JWT <token>".
 */
package com.jaldavo.ObjektImportTool.http.responses;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginTokenResponse {

    private String token;

}
