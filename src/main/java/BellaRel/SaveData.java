/*
 * Persists integers as decimal text in three record stores, each opened or created when the object
 * is built. Each store has an append method that adds a new record and a read method that parses
 * every record in order and returns the last one parsed. The level and score stores also have a
 * set method that overwrites record 1. A store that failed to open stays null, so every call on it
 * ends in its catch block.
 */
package BellaRel;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    private RecordStore levelStore = null;
    private RecordStore scoreStore = null;
    private RecordStore gameStore = null;
    /**
     * Shared by all three read methods. A read that finds no records returns whatever the previous
     * read of any store left here, which starts at 0.
     */
    private int value;

    public SaveData() {
        try {
            // Each store is opened in its own try block, so one failure does not stop the others
            // from opening.
            this.gameStore = RecordStore.openRecordStore("Dark Brick Rush", true);
        }
        catch (Exception exception) {
            // empty catch block
        }
        try {
            this.levelStore = RecordStore.openRecordStore("LEVEL", true);
        }
        catch (Exception exception) {
            // empty catch block
        }
        try {
            this.scoreStore = RecordStore.openRecordStore("Score", true);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final synchronized void appendDataRecord(String text) {
        // getBytes uses the platform default encoding, and the read methods decode with the same
        // default.
        byte[] bytes = text.getBytes();
        try {
            // Each call adds a new record rather than replacing one, so repeated appends grow the
            // store.
            this.gameStore.addRecord(bytes, 0, bytes.length);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final int readDataValue() {
        try {
            // Starts with a 5-byte buffer and grows it only for a longer record: a 7-byte record
            // gets a fresh 7-byte buffer, and shorter records after it reuse that buffer.
            byte[] bytes = new byte[5];
            int recordId = 1;
            // The last record parsed wins
            while (recordId <= this.gameStore.getNumRecords()) {
                if (this.gameStore.getRecordSize(recordId) > bytes.length) {
                    bytes = new byte[this.gameStore.getRecordSize(recordId)];
                }
                // getRecord returns the count of bytes copied, so only that many are decoded even
                // when the buffer is larger.
                int length = this.gameStore.getRecord(recordId, bytes, 0);
                String text = new String(bytes, 0, length);
                // A record that is not a valid integer throws and ends the scan. value keeps the
                // last good parse, and later records are never read.
                this.value = Integer.parseInt(text);
                ++recordId;
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        return this.value;
    }

    public final synchronized void appendLevelRecord(String text) {
        byte[] bytes = text.getBytes();
        try {
            this.levelStore.addRecord(bytes, 0, bytes.length);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Same scan as readDataValue, over the level store.
     */
    public final int readLevelValue() {
        try {
            byte[] bytes = new byte[5];
            int recordId = 1;
            // Record IDs 1 through getNumRecords are read in order, so records "3" then "7" return
            // 7.
            while (recordId <= this.levelStore.getNumRecords()) {
                if (this.levelStore.getRecordSize(recordId) > bytes.length) {
                    bytes = new byte[this.levelStore.getRecordSize(recordId)];
                }
                int length = this.levelStore.getRecord(recordId, bytes, 0);
                String text = new String(bytes, 0, length);
                this.value = Integer.parseInt(text);
                ++recordId;
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        return this.value;
    }

    /**
     * Overwrites record 1 only; if no record exists yet the call fails and nothing is stored, so
     * appendLevelRecord must run first.
     */
    public final void setLevel(String text) {
        byte[] bytes = text.getBytes();
        try {
            this.levelStore.setRecord(1, bytes, 0, bytes.length);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    public final synchronized void appendScoreRecord(String text) {
        byte[] bytes = text.getBytes();
        try {
            // Like the other append methods, this adds a new record each time instead of updating
            // one.
            this.scoreStore.addRecord(bytes, 0, bytes.length);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }

    /**
     * Same scan as readDataValue, over the score store.
     */
    public final int readScoreValue() {
        try {
            byte[] bytes = new byte[5];
            int recordId = 1;
            while (recordId <= this.scoreStore.getNumRecords()) {
                if (this.scoreStore.getRecordSize(recordId) > bytes.length) {
                    bytes = new byte[this.scoreStore.getRecordSize(recordId)];
                }
                int length = this.scoreStore.getRecord(recordId, bytes, 0);
                String text = new String(bytes, 0, length);
                this.value = Integer.parseInt(text);
                ++recordId;
            }
        }
        catch (Exception exception) {
            // empty catch block
        }
        return this.value;
    }

    public final void setScore(String text) {
        byte[] bytes = text.getBytes();
        try {
            // After a single appendScoreRecord("120"), setScore("300") replaces that record and
            // readScoreValue returns 300. With no record yet, the call throws and nothing is
            // stored.
            this.scoreStore.setRecord(1, bytes, 0, bytes.length);
        }
        catch (Exception exception) {
            // empty catch block
        }
    }
}
