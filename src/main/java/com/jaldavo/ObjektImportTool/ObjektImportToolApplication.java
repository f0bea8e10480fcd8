/*
 * Starts the Spring Boot application and hands the command-line arguments on, so beans can read
 * them.
 */
package com.jaldavo.ObjektImportTool;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ObjektImportToolApplication {

	public static void main(String[] args) {
		SpringApplication.run(ObjektImportToolApplication.class, args);
	}

}
