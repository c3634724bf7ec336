package com.dalvotix.hts.hts_light.resultengine.collector;

/**
 * Key of the dimension tree: the orderPosition of a dimension, so a TreeMap keeps the
 * dimensions in report order.
 */
public class OrderNumber implements Comparable<OrderNumber> {

	private Integer orderNumber;

	public OrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	/**
	 * Changing the number of a key already in a TreeMap or HashMap leaves it in the wrong place.
	 */
	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * Consistent with equals; a null number throws NullPointerException here and in equals,
	 * hashCode and toString.
	 */
	@Override
	public int compareTo(OrderNumber other) {
		return orderNumber.compareTo(other.orderNumber);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OrderNumber && orderNumber.equals(((OrderNumber) obj).orderNumber);
	}

	@Override
	public int hashCode() {
		return orderNumber.hashCode();
	}

	@Override
	public String toString() {
		return orderNumber.toString();
	}
}
