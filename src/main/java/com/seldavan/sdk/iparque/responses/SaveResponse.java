package com.seldavan.sdk.iparque.responses;

/**
 * Answer of the calls that save something: the saved record's id, as the machine posts answer.
 */
public class SaveResponse extends DataResponseSuccess {
}
