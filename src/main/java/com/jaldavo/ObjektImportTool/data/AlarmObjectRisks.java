/*
 * Four typed lists of risk entries, each initialised empty, not null.
 */
package com.jaldavo.ObjektImportTool.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class AlarmObjectRisks {

    /**
     * Base-class element type, so subclass instances fit here too.
     */
    private List<AlarmObjectRisk> objects = new ArrayList<>();
    private List<AlarmObjectRiskBarrier> barriers = new ArrayList<>();
    private List<AlarmObjectRiskPerson> persons = new ArrayList<>();
    private List<AlarmObjectRiskSubstance> substances = new ArrayList<>();

}
