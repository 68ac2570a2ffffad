/*
 * Empty type with no fields; its instances carry no data.
 */
package com.seldavan.sdk.iparque.requests;

public class AttachmentUploadResponse {
}
