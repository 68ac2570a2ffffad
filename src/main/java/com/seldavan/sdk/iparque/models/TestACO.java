package com.seldavan.sdk.iparque.models;

/**
 * Answer of MachineService.test().
 */
public class TestACO {
}
