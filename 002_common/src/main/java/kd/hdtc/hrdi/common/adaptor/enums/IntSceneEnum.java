/*
 * Five integration scenes; getSceneType returns each one's code, from "1" for NEW to "5" for
 * DELETE.
 */
package kd.hdtc.hrdi.common.adaptor.enums;

/**
 * 集成场景，场景类型与场景规则的场景下拉值一致
 */
public enum IntSceneEnum {

    NEW("1"), ENABLE("2"), DISABLE("3"), CHANGE("4"), DELETE("5");

    private final String sceneType;

    IntSceneEnum(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneType() {
        return sceneType;
    }
}
