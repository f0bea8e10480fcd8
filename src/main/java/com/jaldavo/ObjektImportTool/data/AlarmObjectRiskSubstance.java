/*
 * Substance risk entry adding hazard details; equality also compares inherited base fields.
 */
package com.jaldavo.ObjektImportTool.data;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class AlarmObjectRiskSubstance extends AlarmObjectRisk {

    private String risk;
    private String actions;
    private String quantity;
    private String protection;
    private int un;
    /**
     * Defaults to DANGER until set otherwise.
     */
    private ERiskClass riskClass = ERiskClass.DANGER;
}
