/*
 * Adds no fields to AlarmObjectRisk; equality also compares the inherited fields.
 */
package com.jaldavo.ObjektImportTool.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class AlarmObjectRiskPerson extends AlarmObjectRisk {
}
