package tutu;

/**
 * 有新版本需要提示升级 (UpgradeModule 发出, OptionActivity 接收后打开 UpgradeActivity)
 */
public class UpgradeEvent {
}
