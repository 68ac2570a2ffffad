/*
 * Extends EntityACO with a current flag, a CurrencyACO balance, MapExplorationACO cities and
 * EntityContractACO contracts. The three constructors differ only in which lists they fill; any
 * list not passed stays null.
 */
package com.seldavan.sdk.iparque.models;

import com.seldavan.sdk.iparque.models.location.MapExplorationACO;

import java.util.List;

/**
 * Same as EntityACO with cities and contracts
 */
public class DriverEntityACO extends EntityACO {


	/**
	 * False until setCurrent is called, since no constructor sets it.
	 */
	protected boolean current;

	/**
	 * Null until setBalance is called; no constructor takes a balance.
	 */
	protected CurrencyACO balance;

	protected List<MapExplorationACO> cities;

	/**
	 * No setter exists, so among the public members only the six-argument constructor fills
	 * contracts; otherwise getContracts returns null.
	 */
	protected List<EntityContractACO> contracts;

	public DriverEntityACO(int id, String name, String document, int documentTypeId) {
		super(id, name, document, documentTypeId);
	}

	public DriverEntityACO(int id, String name, String document, int documentTypeId, List<MapExplorationACO> cities) {
		super(id, name, document, documentTypeId);
		this.cities = cities;
	}

	public DriverEntityACO(int id, String name, String document, int documentTypeId,
						   List<MapExplorationACO> cities,  List<EntityContractACO> contracts) {
		super(id, name, document, documentTypeId);
		this.cities = cities;
		this.contracts = contracts;
	}

	public CurrencyACO getBalance() {
		return balance;
	}

	public List<MapExplorationACO> getCities() {
		return cities;
	}

	public List<EntityContractACO> getContracts() {
		return contracts;
	}

	public boolean isCurrent() {
		return current;
	}

	public void setBalance(CurrencyACO balance) {
		this.balance = balance;
	}

	public void setCities(List<MapExplorationACO> cities) {
		this.cities = cities;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}


}
