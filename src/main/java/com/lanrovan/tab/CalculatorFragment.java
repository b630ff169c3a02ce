/*
 * Four-function calculator pad used to pick an amount. Digit, sign and dot keys go to appendDigit,
 * operator keys to setOperator, and '=' applies the pending operation. All of them share input
 * (the text shown), accumulator (the running value), pendingOp (1 add, 2 subtract, 3 multiply, 4
 * divide, 0 none) and freshInput (whether the next digit starts a new entry). normalizeInput
 * limits the text to two decimals and eight characters, and refreshDisplay shows it and notifies
 * the listener. The amount is read back through getSelectedId in cents or through getLabel as
 * text.
 */
package com.lanrovan.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanrovan.data.SqlEntity;

/**
 * Title: 计算器视图
 * <p/>
 * Description: 计算器页面
 */
public class CalculatorFragment extends ChooseItemBaseFragment implements View.OnClickListener {

    private Button dotButton; // 小数点
    private Button clearButton; // 清空
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button plusMinusButton; // 正负
    private Button deleteButton; // 退格
    private Button plusButton; // +
    private Button minusButton; // -
    private Button multiplyButton; // *
    private Button divideButton; // /
    private Button equalButton; // =
    private TextView displayText; // 输出框
    private String input = ""; // 输入暂存
    /**
     * true whenever the display holds a result or a start value, so the next digit replaces it
     * instead of appending.
     */
    private boolean freshInput = true; // 下次输入是否重新开始
    private int pendingOp = 0; // 等待运算标识
    double accumulator = 0.0; // 累加值

    private long callerTag = 0;
    private boolean canMinus = false; // 是否允许输入负数
    private String nextAction = "";

    /**
     * 按等待的运算符处理：1 相加，2 相减，3 相乘，4 相除
     *
     * @param d 带运算的操作数
     */
    private void applyOperation(double d) {
        // Example: accumulator 6 with pendingOp 3 and d 2 gives 12.
        switch (pendingOp) {
            case 1:
                accumulator += d;
                break;
            case 2:
                accumulator -= d;
                break;
            case 3:
                accumulator *= d;
                break;
            case 4:
                // Dividing by zero sets the running value to 0 instead of infinity, e.g. 5 / 0
                // shows 0.
                if (d == 0) {
                    accumulator = 0.0;
                } else {
                    accumulator /= d;
                }
                break;
            // Any unknown operator resets pendingOp to 0, and setOperator checks for that right
            // after the call.
            default:
                // 错误回复
                pendingOp = 0;
                break;
        }
    }

    /**
     * 计算器四则运算处理
     *
     * @param op 运算符
     */
    private void setOperator(int op) {
        // While an entry is being typed, the first operator stores that entry as the accumulator,
        // and later ones apply the pending operation and show the result. E.g. 3 + 4 +: the first
        // '+' stores 3 with pendingOp 1, and the second applies 4, shows "7" and keeps pendingOp
        // 1.
        if (!freshInput && input != null && input.length() > 0) {
            double d = Double.parseDouble(input);
            if (pendingOp == 0) {
                accumulator = d;
                if (op != 0) {
                    pendingOp = op;
                    freshInput = true;
                }
            } else {
                applyOperation(d);
                if (pendingOp != 0) {
                    pendingOp = op;
                    freshInput = true;
                    showResult(accumulator);
                }
            }
        } else {
            // With no new entry since the last operator or result, only the pending operator is
            // replaced: 5 + - 3 = gives 2.
            pendingOp = op;
        }
    }

    /**
     * 添加数字、小数点或正负号处理
     *
     * @param d 0-9、.或者-
     */
    private void appendDigit(String d) {
        // A digit with no pending operator discards the previous value, so typing right after '='
        // starts a new calculation.
        if (pendingOp == 0) {
            accumulator = 0.0;
        }
        if (freshInput) {
            input = "";
            freshInput = false;
        }
        // Keys are ignored once the entry reaches eight characters, including the sign toggle.
        if (input.length() < 8) {
            if (d.equals(".")) {
                // An empty entry becomes "0.", and a second dot is ignored.
                if (input == null || input.length() <= 0 || input.indexOf(".") >= 0) {
                    if (input.indexOf(".") >= 0) { // 已经存在小数点，直接退出
                        return;
                    }
                    input = "0.";
                } else {
                    input = input + d;
                }
            } else {
                if (input != null && input.length() > 0) {
                    // The sign is flipped by the value's sign, so "12" becomes "-12" and back,
                    // while a zero entry stays unsigned.
                    if (d.equals("-")) {// 正负分辨
                        double n = Double.parseDouble(input);
                        if (n > 0) {
                            input = "-" + input;
                        } else if (n < 0) {
                            input = input.substring(1); // 去掉开头的“-”
                        }
                    } else {
                        input = input + d;
                    }
                } else if (!d.equals("-")) { // 开头输入负号非法
                    input = d;
                }
            }
            normalizeInput();
            refreshDisplay();
        }
    }

    /**
     * @param result 需要显示的结果
     */
    final void showResult(double result) {
        // A result is formatted through SqlEntity, then clipped by normalizeInput; freshInput is
        // already true, so that clipping also updates the accumulator.
        input = SqlEntity.formatAmount(result, true);
        normalizeInput();
        refreshDisplay();
    }

    /**
     * 输入数据合法化
     */
    private boolean normalizeInput() {
        // An empty entry, or a sign left alone by delete, becomes "0".
        if (input == null || input.length() == 0 || input.equals("-")) {
            input = "0";
        }
        int dot_pos = input.indexOf(".");

        // One leading zero is dropped unless it is the "0." of a fraction, e.g. "07" becomes "7"
        // while "0.5" stays. Digits are added one at a time, so "00" becomes "0".
        if (input.length() > 1 && input.substring(0, 1).equals("0") && (dot_pos < 0 || (dot_pos - 1) != 0)) {
            input = input.substring(1);
        }
        // 更正多余小数点位数
        if (dot_pos > 0) {
            // More than two decimals are cut to two, e.g. typing "12.345" leaves "12.34".
            if ((input.length() - dot_pos) > 2) {
                input = input.substring(0, dot_pos + 3);
                // For a shown result, the accumulator takes the clipped value, so the next
                // operation uses exactly what is displayed.
                if (freshInput) {
                    accumulator = Double.parseDouble(input);
                }
            }
        }

        // Only results (freshInput true) are checked here, because typed entries are already held
        // to eight characters by appendDigit.
        if (freshInput) {
            if (input.length() > 8) {
                dot_pos = input.indexOf(".");

                // 截断到8位
                if (dot_pos >= 0 && dot_pos <= 8) {
                    while (input.length() > 8) {
                        input = input.substring(0, input.length() - 1);
                    }
                    if ((input.length() - 1) == input.indexOf(".")) {
                        input = input.substring(0, input.length() - 1);
                    }
                    accumulator = Double.parseDouble(input);
                } else {
                    TabUtils.showToast(getActivity(), R.string.txtMoneyDecimalsLimit);
                    clearAll();
                    return false;
                }
            }
        }
        return true;

    }

    /**
     * 刷新显示
     */
    private void refreshDisplay() {
        displayText.setText(input);
        // The listener set through the base class hears about every change to the display.
        if (listener != null) {
            listener.onFragmentResult(this, getTag());
        }
    }

    /**
     * 状态初始化
     */
    final void clearAll() {
        // Callers refresh the display themselves. freshInput is left false, so a following digit
        // is appended to "0" and the zero is then stripped: "0" then 5 gives "5".
        accumulator = 0.0;
        input = "0";
        pendingOp = 0;
        freshInput = false;
    }

    /**
     * 允许输入负数
     */
    public final void enableMinus() {
        // onCreateView uses the current value as the default for the intent extra, so calling this
        // before the view is created still takes effect.
        canMinus = true;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(button0)) {
            appendDigit("0");
        } else if (v.equals(clearButton)) {
            clearAll();
            refreshDisplay();
        } else if (v.equals(button1)) {
            appendDigit("1");
        } else if (v.equals(button2)) {
            appendDigit("2");
        } else if (v.equals(button3)) {
            appendDigit("3");
        } else if (v.equals(button4)) {
            appendDigit("4");
        } else if (v.equals(button5)) {
            appendDigit("5");
        } else if (v.equals(button6)) {
            appendDigit("6");
        } else if (v.equals(button7)) {
            appendDigit("7");
        } else if (v.equals(button8)) {
            appendDigit("8");
        } else if (v.equals(button9)) {
            appendDigit("9");
        } else if (v.equals(dotButton)) {
            appendDigit(".");
        } else if (v.equals(deleteButton)) {
            // Delete on a result resets everything; otherwise it removes the last character, and
            // normalizeInput turns "" or a lone "-" (e.g. from "-5") into "0".
            if (input != null && input.length() > 0) {
                if (freshInput) {
                    clearAll();
                } else {
                    input = input.substring(0, input.length() - 1);
                }
            }
            normalizeInput();
            refreshDisplay();
        } else if (v.equals(plusMinusButton)) {

            if (canMinus) {
                appendDigit("-");
            } else {
                TabUtils.showToast(getActivity(), R.string.txtCanNotSupportMinus);
            }
        } else if (v.equals(plusButton)) {
            setOperator(1);
        } else if (v.equals(minusButton)) {
            setOperator(2);
        } else if (v.equals(multiplyButton)) {
            setOperator(3);
        } else if (v.equals(divideButton)) {
            setOperator(4);
        } else if (v.equals(equalButton)) {
            // Pressing '=' right after an operator only cancels that operator, so "5 + =" leaves
            // 5.
            if (freshInput) {
                pendingOp = 0;
            } else {
                if (input == null || input.length() <= 0) {
                    input = "0";
                }
                double d = Double.parseDouble(input);
                // With no pending operator, '=' does nothing and freshInput stays false, so
                // further digits keep appending.
                if (pendingOp != 0) {
                    applyOperation(d);
                    pendingOp = 0;
                    freshInput = true;
                    showResult(accumulator);
                }
            }
        }
    }

    @Override
    public final long getSelectedId() {
        // The displayed text is parsed and converted to cents through SqlEntity.toCents.
        return SqlEntity.toCents(Double.parseDouble(input));
    }

    @Override
    public final String getLabel() {
        return input;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.calculator_fragment, container, false);

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The start value defaults to 0 and is shown as a result below.
            accumulator = intent.getDoubleExtra("Calcutalor_result", 0d);
            callerTag = intent.getLongExtra("Calcutalor_tag", 0);
            canMinus = intent.getBooleanExtra("Calcutalor_canminus", canMinus);
            nextAction = intent.getStringExtra("Calcutalor_next");
        }

        // Dot
        dotButton = (Button) view.findViewById(R.id.btnDot);
        dotButton.setOnClickListener(this);
        // Number 0
        button0 = (Button) view.findViewById(R.id.btn0);
        button0.setOnClickListener(this);
        // Number 1
        button1 = (Button) view.findViewById(R.id.btn1);
        button1.setOnClickListener(this);
        // Number 2
        button2 = (Button) view.findViewById(R.id.btn2);
        button2.setOnClickListener(this);
        // Number 3
        button3 = (Button) view.findViewById(R.id.btn3);
        button3.setOnClickListener(this);
        // Number 4
        button4 = (Button) view.findViewById(R.id.btn4);
        button4.setOnClickListener(this);
        // Number 5
        button5 = (Button) view.findViewById(R.id.btn5);
        button5.setOnClickListener(this);
        // Number 6
        button6 = (Button) view.findViewById(R.id.btn6);
        button6.setOnClickListener(this);
        // Number 7
        button7 = (Button) view.findViewById(R.id.btn7);
        button7.setOnClickListener(this);
        // Number 8
        button8 = (Button) view.findViewById(R.id.btn8);
        button8.setOnClickListener(this);
        // Number 9
        button9 = (Button) view.findViewById(R.id.btn9);
        button9.setOnClickListener(this);
        // Clear
        clearButton = (Button) view.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        // Negative
        plusMinusButton = (Button) view.findViewById(R.id.btnPM);
        plusMinusButton.setOnClickListener(this);
        // Delete
        deleteButton = (Button) view.findViewById(R.id.btnDel);
        deleteButton.setOnClickListener(this);
        // 退格键长按监听
        deleteButton.setOnLongClickListener(new CalculatorLongClickListener(this));
        // Add
        plusButton = (Button) view.findViewById(R.id.btnPlus);
        plusButton.setOnClickListener(this);
        // Subtract
        minusButton = (Button) view.findViewById(R.id.btnMinus);
        minusButton.setOnClickListener(this);
        // Multiply
        multiplyButton = (Button) view.findViewById(R.id.btnMult);
        multiplyButton.setOnClickListener(this);
        // Divide
        divideButton = (Button) view.findViewById(R.id.btnDivi);
        divideButton.setOnClickListener(this);
        // Equals
        equalButton = (Button) view.findViewById(R.id.btnEqual);
        equalButton.setOnClickListener(this);
        // Number display
        displayText = (TextView) view.findViewById(R.id.tvNumberDisplay);
        // The start value shows as a result, so the next digit starts a new entry.
        input = SqlEntity.formatAmount(accumulator, true);
        displayText.setText(input);

        return view;
    }
}
