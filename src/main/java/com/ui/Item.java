/*
 * An equipment item with its slot, level requirement and stat bonuses, plus static helpers that
 * keep one byte array per MIDP record store name in that store's first record. The store is opened
 * and closed within each call, so no handle outlives it.
 */
package com.ui;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 装备（一件可穿戴的物品）及存档用的记录仓库
 */
public final class Item {
    private int id;
    /**
     * Slot index as in the comment: 0 weapon, 1 hat, 2 clothes, 3 shoes, 4 accessory.
     */
    private int slotIndex;      //0武器 1帽子 2衣服 3鞋子 4饰品
    private int requiredLevel;  //需要的等级
    private int attackBonus;    //攻击
    private int defenseBonus;   //防御
    private int critBonus;      //暴击
    private int maxHpBonus;     //生命上限
    private int maxMpBonus;     //魔法上限
    private int dodgeBonus;     //闪避

    public Item(int id, int slot) {
        this.id = id;
        this.slotIndex = slot;
    }

    public final int getId() {
        return id;
    }

    public final int getSlotIndex() {
        return slotIndex;
    }

    public final int getRequiredLevel() {
        return requiredLevel;
    }

    public final void setRequiredLevel(int requiredLevel) {
        this.requiredLevel = requiredLevel;
    }

    public final int getAttackBonus() {
        return attackBonus;
    }

    public final void setAttackBonus(int value) {
        attackBonus = value;
    }

    public final int getDefenseBonus() {
        return defenseBonus;
    }

    public final void setDefenseBonus(int value) {
        defenseBonus = value;
    }

    public final int getCritBonus() {
        return critBonus;
    }

    public final void setCritBonus(int value) {
        critBonus = value;
    }

    public final int getMaxHpBonus() {
        return maxHpBonus;
    }

    public final void setMaxHpBonus(int value) {
        maxHpBonus = value;
    }

    public final int getMaxMpBonus() {
        return maxMpBonus;
    }

    public final void setMaxMpBonus(int value) {
        maxMpBonus = value;
    }

    public final int getDodgeBonus() {
        return dodgeBonus;
    }

    public final void setDodgeBonus(int value) {
        dodgeBonus = value;
    }

    /**
     * 读出记录仓库的第一条记录
     *
     * @param name 仓库名
     * @return 记录，仓库不存在或为空时返回null
     */
    public static byte[] loadRecord(String name) {
        RecordStore rs = null;
        try {
            // Opened without create: a missing store throws a RecordStoreException, which ends in
            // null.
            rs = RecordStore.openRecordStore(name, false);
            if (rs.getNumRecords() == 0) {
                return null;
            }
            // MIDP numbers the first record added to a new store 1, the same record saveRecord
            // writes.
            return rs.getRecord(1);
        } catch (RecordStoreException e) {
            return null;
        } finally {
            // Runs after the return value is computed, so the store is closed on every path.
            close(rs);
        }
    }

    /**
     * 把数据写入记录仓库的第一条记录
     *
     * @return 写入成功时返回true
     */
    public static boolean saveRecord(String name, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            // The first save adds record 1; later saves overwrite it, so the store never holds
            // more than one record from here.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            return true;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(rs);
        }
    }

    public static void deleteRecord(String name) {
        try {
            // Any error, a missing store included, is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
        }
    }

    private static void close(RecordStore rs) {
        // rs is null when openRecordStore failed; errors while closing are dropped.
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }
}
