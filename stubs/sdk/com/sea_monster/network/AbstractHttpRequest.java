// Stand-in for RongCloud demo's network library com.sea_monster.network.AbstractHttpRequest (a
// request whose result is handed to an ApiCallback).
package com.sea_monster.network;

public abstract class AbstractHttpRequest<T> {
}
