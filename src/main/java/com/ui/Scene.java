package com.ui;

import com.game.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Scenes form a singly linked chain. All of them paint from head to tail, so later scenes overlay
 * earlier ones, and only the tail receives input.
 */
public abstract class Scene {
    private Scene next;
    public static int width = 0;//屏幕宽度
    public static int height = 0;//屏幕高度
    public static GameCanvas app;

    /**
     * 绘制自己和自己下面的场景
     *
     * @param g Graphics
     */
    public final void paintChain(Graphics g) {
        Scene c = this;
        while (true) {
            c.paint(g);
            if (c.next == null)
                break;
            else
                c = c.next;
        }
    }

    /**
     * 把事件交给链尾的场景处理
     *
     * @param keyCode int
     * @param x    int
     * @param y    int
     */
    public final void dispatchEvent(int keyCode, int x, int y) {
        // Input goes only to the last scene, so an appended overlay blocks every scene beneath it.
        if (next != null) {
            next.dispatchEvent(keyCode, x, y);
            return;
        }
        handleEvent(keyCode, x, y);
    }

    /**
     * 处理按键（TouchEvent和KeyEvent都交给这里处理）
     *
     * @param keyCode int
     * @param x    int
     * @param y    int
     */
    public abstract void handleEvent(int keyCode, int x, int y);

    /**
     * 绘制本身
     *
     * @param g Graphics
     */
    public abstract void paint(Graphics g);

    public final Scene getNext() {
        return next;
    }

    /**
     * Drops every scene after this one from the chain.
     */
    public final void detachNext() {
        next = null;
    }

    /**
     * 在current场景后添加一个场景
     *
     * @param newChild Scene
     */
    public final void append(Scene newChild) {
        // Adds at the tail. newChild must not already be in the chain, or paintChain and
        // dispatchEvent would never end.
        Scene c = this;
        while (true) {
            if (c.next == null) {
                c.next = newChild;
                return;
            }
            c = c.next;
        }
    }

}
