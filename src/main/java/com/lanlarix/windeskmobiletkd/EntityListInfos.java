package com.lanlarix.windeskmobiletkd;

/**
 * Element type of an entity list field that nothing fills yet.
 */
public class EntityListInfos {
}
