/*
 * Lists the outcomes a request can report, keeping the failure kinds apart from the success kinds
 * and naming the network, cache, local or preload source.
 */
package me.belnovo.zhibo.model.request;

/**
 * Where a result came from, or why there is none. Set locally by CacheableRequest.
 */
public enum RetStatus {
    FAILURE, NULL_OR_BLANK, WRONG_DATA_FROMAT, SERVER_NOT_REACHABLE, FAIL_LOCAL, FAILED_FROM_CACHE,
    NETWORK_UNAVAILABLE, INTERRUPTED, SUCCESS, SUCCESS_FROM_NET, SUCCESS_FROM_CACHE, SUCCESS_LOCAL,
    SUCCESS_PRELOAD_CACHE
}
