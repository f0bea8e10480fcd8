/*
 * Holds one row of a CSV object list. OpenCSV matches each column to a String field by its header
 * text. Because every field is a String, no value conversion happens. Lombok generates the
 * accessors, toString and both constructors; OpenCSV needs the no-argument one to create each row
 * object.
 */
package com.jaldavo.ObjektImportTool.csv;

import com.opencsv.bean.CsvBindByName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class CsvAlarmObject {

	//Vorschlag Text der CSV-Spalten
	//Pl. Nr.;OB;Objekt;Adresse;Nr.;HNZ;Abweich. Anfahrt;Ausrückebereich;AAO;FF;FW-Aufzug;Gebäudefunk;LöWaRü;Wanhydranten;trockene Steigleitung;Sprinkler;Schaumlöschanlage;Sprühflutanlage;Berieselungsanlage;CO2;N2;Inergen;FM 200;Argon;Novec 1230;Ansul;Oxyreduct;Kulturgut;Atomar;Biologisch;Chemisch;Photovoltaik;BMA

	@CsvBindByName(column = "Pl. Nr.", required = false)
	private String planNummer;

	/**
	 * Every binding is optional. A missing column or an empty cell leaves its field null, so
	 * callers must handle null for any field.
	 */
	@CsvBindByName(column = "OB", required = false)
	private String ob;

	@CsvBindByName(column = "Objekt", required = false)
	private String name;

	/**
	 * The address is split over three columns: Adresse holds the street, Nr. the house number and
	 * HNZ the house number suffix.
	 */
	@CsvBindByName(column = "Adresse", required = false)
	private String street;

	@CsvBindByName(column = "Nr.", required = false)
	private String house;

	@CsvBindByName(column = "HNZ", required = false)
	private String houseAdditional;

	@CsvBindByName(column = "Abweich. Anfahrt", required = false)
	private String abweichendeAnfahrt;

	@CsvBindByName(column = "Ausrückebereich", required = false)
	private String ausrueckebereich;

	/**
	 * The AAO column is stored in bmaKeyword. It is separate from the BMA column, which is bound
	 * further down to the field bma.
	 */
	@CsvBindByName(column = "AAO", required = false)
	private String bmaKeyword;


	@CsvBindByName(column = "FF", required = false)
	private String ff;

	@CsvBindByName(column = "FW-Aufzug", required = false)
	private String aufzug;

	/**
	 * Headers must match the file's text exactly, including umlauts such as in Gebäudefunk or
	 * LöWaRü. Reading the file in a different encoding leaves these fields null.
	 */
	@CsvBindByName(column = "Gebäudefunk", required = false)
	private String funk;

	@CsvBindByName(column = "LöWaRü", required = false)
	private String lowaru;

	/**
	 * The header is matched exactly as spelled here, so a file whose header is spelled differently
	 * leaves this field null.
	 */
	@CsvBindByName(column = "Wanhydranten", required = false)
	private String wanhydranten;

	@CsvBindByName(column = "trockene Steigleitung", required = false)
	private String steigleitung;

	@CsvBindByName(column = "Sprinkler", required = false)
	private String sprinkler;

	@CsvBindByName(column = "Schaumlöschanlage", required = false)
	private String schaumloeschanlage;

	@CsvBindByName(column = "Sprühflutanlage", required = false)
	private String spruehflutanlage;

	@CsvBindByName(column = "Berieselungsanlage", required = false)
	private String berieselungsanlage;

	@CsvBindByName(column = "CO2", required = false)
	private String co2;

	@CsvBindByName(column = "N2", required = false)
	private String n2;

	@CsvBindByName(column = "Inergen", required = false)
	private String inergen;

	/**
	 * The header FM 200 contains a space and is bound to the shorter field name fm.
	 */
	@CsvBindByName(column = "FM 200", required = false)
	private String fm;

	@CsvBindByName(column = "Argon", required = false)
	private String argon;

	@CsvBindByName(column = "Novec 1230", required = false)
	private String novec;

	@CsvBindByName(column = "Ansul", required = false)
	private String ansul;

	@CsvBindByName(column = "Oxyreduct", required = false)
	private String oxyreduct;


	@CsvBindByName(column = "Kulturgut", required = false)
	private String kulturgut;

	@CsvBindByName(column = "Atomar", required = false)
	private String atomar;

	@CsvBindByName(column = "Biologisch", required = false)
	private String biologisch;

	@CsvBindByName(column = "Chemisch", required = false)
	private String chemisch;


	@CsvBindByName(column = "Photovoltaik", required = false)
	private String photovoltaik;

	/**
	 * The all-args constructor takes its parameters in field declaration order. Reordering or
	 * adding fields changes that constructor's signature.
	 */
	@CsvBindByName(column = "BMA", required = false)
	private String bma;

}
