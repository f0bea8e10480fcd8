/*
 * Fixed set of risk class constants; AlarmObjectRiskSubstance uses DANGER as its default.
 */
package com.jaldavo.ObjektImportTool.data;

public enum ERiskClass {
    /**
     * Declaration order sets each constant's ordinal.
     */
    FLAMMABLE_GAS,
    NON_FLAMMABLE_GAS,
    FLAMMABLE_SOLID,
    PRESSURE_GAS,
    EX_SOLID,
    CORROSIV,
    TOXIC,
    DANGER,
    TOXIC_BREATH,
    TOXIC_ENVIRONMENT,
    HEAT,
    RADIOACTIVE_1,
    RADIOACTIVE_2,
    RADIOACTIVE_3,
    INFECT,
    FLAMMABLE_LIQUID,
    LIQUID,
    DANGEROUS_WHEN_WET,
    SURFACE
}
