/*
 * Counters for created, updated and deleted objects, each starting at zero, with Lombok getters
 * and setters.
 */
package com.jaldavo.ObjektImportTool.http.responses;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ObjectsUpdatedResponse {

    private int created = 0;
    private int updated = 0;
    private int deleted = 0;

}
