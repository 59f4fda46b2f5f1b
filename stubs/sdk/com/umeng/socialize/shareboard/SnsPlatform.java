package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's share-board entry (the board listener also gets the platform itself).
 */
public class SnsPlatform {
}
