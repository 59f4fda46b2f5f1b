package com.renledex.pillowsdk.bluetooth;

/**
 * 环形字节队列, 留一个空位: 容量为 n 时存满 n-1 个字节即 full(), size() 返回容量
 */
public class Queue {
	private final byte[] data;
	private int front;
	private int rear;

	public Queue(int capacity) {
		data = new byte[capacity];
	}

	public void write(byte b) {
		data[rear] = b;
		rear = (rear + 1) % data.length;
	}

	public boolean full() {
		return (rear + 1) % data.length == front;
	}

	/** 从队首起第 i 个字节 */
	public byte get(int i) {
		return data[(front + i) % data.length];
	}

	/** 移除队首字节 */
	public byte read() {
		byte b = data[front];
		front = (front + 1) % data.length;
		return b;
	}

	public void clear() {
		front = rear = 0;
	}

	public int size() {
		return data.length;
	}
}
