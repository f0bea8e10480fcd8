/*
 * A Spring-managed service bean that holds only a per-class SLF4J logger and has no methods.
 */
package com.jaldavo.ObjektImportTool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TestService {

    private final Logger logger = LoggerFactory.getLogger(getClass());
}
