/*
 * Asynchronous service contract to start a recording by id and to stop it, optionally at once.
 */
package com.obvovik.record;

import com.obvovik.router.AsyncService;

public interface RecordControl extends AsyncService {

    void start(int recordId);

    void stop(boolean immediate);
}
