/*
 * Adds a fixed element limit to PriorityBlockingQueue: offer refuses new elements once the limit
 * is reached. Holding the lock makes the size check and the insert one step, so two concurrent
 * offers cannot both pass the check.
 */
package com.fenvolin.payment.net;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 带有大小指定的PriorityBlockingQueue。
* 在并发情况下，保证容量不被超过。 
* 保证多线程情况下容量不被超过。 
 */
public class BoundPriorityQueue<E> extends PriorityBlockingQueue<E> {
	
	private volatile int capacity;
	private ReentrantLock boundLock;

	public BoundPriorityQueue(int capacity, Comparator<? super E> comparator) {
		super(capacity, comparator);
		this.capacity = capacity;
		this.boundLock = new ReentrantLock();
	}

	@Override
	public boolean offer(E e) {
		try {
			if(boundLock != null){
				boundLock.lock();
			}
			// capacity check
			if (size() >= capacity) {
				// The test is >=, so a queue of capacity 8 that already holds 8 elements returns
				// false for the ninth offer without inserting it.
				return false;
			}else{
				return super.offer(e);
			}	
		} finally{
			if(boundLock != null){
				boundLock.unlock();
			}
		}
	}
	
    @Override
    public boolean add(E e) {
    	// capacity check
    	return super.add(e);
    }

	/**
	 * It is not in accurate.
	 */
	@Override
	public int remainingCapacity() {
		return capacity - size();
	}
	
	
}
