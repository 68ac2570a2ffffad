/*
 * Mutable record describing a collection: an id, ticket and time totals, an amount, observations,
 * a collect value and a parking meter identifier, each with a getter and setter.
 */
package com.seldavan.iparque.enforcer.asynctasks.data;

public interface ISaveCollectionTaskData {
	int getId();

	void setId(int id);

	int getTotalTickets();

	void setTotalTickets(int totalTickets);

	int getTotalTime();

	void setTotalTime(int totalTime);

	double getAmount();

	void setAmount(double amount);

	String getObservations();

	void setObservations(String observations);

	int getCollect();

	void setCollect(int collect);

	String getParkingMeter();

	void setParkingMeter(String parkingMeter);
}
