package common.ui.widget.support.condition;

/**
 * One entry of ConditionScreenView: the chosen option, whose value getSelected() returns.
 */
public class ConditionItem {
    public Option option;

    public ConditionItem(Option option) {
        this.option = option;
    }

    public static class Option {
        public String value;

        public Option(String value) {
            this.value = value;
        }
    }
}
