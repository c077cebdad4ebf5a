// Stand-in for cn.jiguang.commons.config.FetchTask (JPush commons, not served): the task that runs
// one ConfigFetcher fetch on the network executor.
package cn.jiguang.commons.config;

class FetchTask implements Runnable {
    private final ConfigFetcher fetcher;
    private final ConfigCallback callback;

    FetchTask(ConfigFetcher fetcher, ConfigCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void run() {
        ConfigFetcher.runFetch(fetcher, callback);
    }
}
