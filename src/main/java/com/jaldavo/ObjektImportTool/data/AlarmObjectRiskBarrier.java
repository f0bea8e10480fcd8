/*
 * Adds no fields; callSuper makes equality compare the inherited base fields.
 */
package com.jaldavo.ObjektImportTool.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data

public class AlarmObjectRiskBarrier extends AlarmObjectRisk {
}
