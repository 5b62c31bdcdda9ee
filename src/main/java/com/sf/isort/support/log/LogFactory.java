package com.sf.isort.support.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * sortLogger: links and readable messages; rawLogger: the bytes of every message in hex;
 * otherLogger: garbage and codec errors.
 */
public class LogFactory {

    public static final Logger sortLogger = LoggerFactory.getLogger("sort");

    public static final Logger otherLogger = LoggerFactory.getLogger("other");

    public static final Logger rawLogger = LoggerFactory.getLogger("raw");
}
