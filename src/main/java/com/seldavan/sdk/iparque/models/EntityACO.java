package com.seldavan.sdk.iparque.models;

/**
 * An entity: id, name and its document with the document's type.
 */
public class EntityACO implements IACO {

	protected int id;

	protected String name;

	protected String document;

	protected int documentTypeId;

	public EntityACO(int id, String name, String document, int documentTypeId) {
		this.id = id;
		this.name = name;
		this.document = document;
		this.documentTypeId = documentTypeId;
	}
}
